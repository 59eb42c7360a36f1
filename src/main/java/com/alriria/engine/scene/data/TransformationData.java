/*
 * Base for rotation, scale and translation data; its toString, update and triggerUpdate add no
 * behaviour.
 */
package com.alriria.engine.scene.data;

public class TransformationData extends ObjectData {
	
	public TransformationData() {
		
	}
	
	@Override
	public String toString() {
		return "";
	}
	
	@Override
	public void triggerUpdate() {
		
	}
	
	@Override
	public void update() {
		
	}
}
