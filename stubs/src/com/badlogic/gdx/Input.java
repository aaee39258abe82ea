// Stand-in for libgdx: holds the processor that the engine's view hands its touches to.
package com.badlogic.gdx;

public class Input {
	private InputProcessor processor;

	public void setInputProcessor(InputProcessor processor) {
		this.processor = processor;
	}

	public InputProcessor getInputProcessor() {
		return processor;
	}
}
