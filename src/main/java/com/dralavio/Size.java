/*
 * Stores a mutable width and height, both zero unless given.
 */
package com.dralavio;

public class Size 
{
	public int width = 0;
	public int height = 0;
	
	Size() { width = 0; height = 0; }
	Size(int _width, int _height) { width = _width; height = _height; }
};
