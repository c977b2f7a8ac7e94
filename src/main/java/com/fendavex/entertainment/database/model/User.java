/*
 * Declares an empty User model class with no fields or methods.
 */
package com.fendavex.entertainment.database.model;

public class User {
}
