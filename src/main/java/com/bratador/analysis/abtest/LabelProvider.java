/*
 * Requires one method that returns a text label for the implementing object.
 */
package com.bratador.analysis.abtest;

public interface LabelProvider {
	public String getLabel();
}
