/*
 * Kinds of token a JSON reader reports while walking input.
 */
package com.lanranor.framework.util.json;

public enum JsonToken {
	BEGIN_ARRAY,
	END_ARRAY,
	BEGIN_OBJECT,
	END_OBJECT,
	NAME,
	STRING,
	NUMBER,
	BOOLEAN,
	NULL,
	END_DOCUMENT
}
