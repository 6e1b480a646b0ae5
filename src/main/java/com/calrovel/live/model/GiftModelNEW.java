/*
 * Declares an empty class with no fields or methods.
 */
package com.calrovel.live.model;

public class GiftModelNEW {}
