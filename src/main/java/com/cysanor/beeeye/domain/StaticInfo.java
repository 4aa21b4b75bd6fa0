/*
 * Declares an empty class with no fields or methods.
 */
package com.cysanor.beeeye.domain;

public class StaticInfo {
}
