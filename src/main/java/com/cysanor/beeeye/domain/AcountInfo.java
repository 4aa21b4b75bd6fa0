/*
 * Empty class with no fields or methods.
 */
package com.cysanor.beeeye.domain;

public class AcountInfo {
	
}
