/*
 * Declares an empty public class with no fields or methods.
 */
package net.lanranor.neurocirurgia;

public class DumbClass {

}
