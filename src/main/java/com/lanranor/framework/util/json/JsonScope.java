package com.lanranor.framework.util.json;

/**
 * A structure in JSON.
 */
enum JsonScope {

	/**
	 * An array with no elements requires no separators or newlines before
	 * it is closed.
	 */
	EMPTY_ARRAY,

	/**
	 * A array with at least one value requires a comma and newline before
	 * the next element.
	 */
	NONEMPTY_ARRAY,

	/**
	 * An object with no name/value pairs requires no separators or newlines
	 * before it is closed.
	 */
	EMPTY_OBJECT,

	/**
	 * An object whose most recent element is a key. The next element must
	 * be a value.
	 */
	DANGLING_NAME,

	/**
	 * An object with at least one name/value pair requires a comma and
	 * newline before the next element.
	 */
	NONEMPTY_OBJECT,

	/**
	 * No top-level array or object has been started.
	 */
	EMPTY_DOCUMENT,

	/**
	 * A JSON writing of a top-level array or object has begun, but not yet
	 * completed.
	 */
	NONEMPTY_DOCUMENT,
	
	/**
	 * A completed JSON writing of a top-level array or object.
	 */
	CLOSED
}
