/*
 * Empty base class that declares no fields or methods.
 */
package com.fendavex.entertainment.database.model;

public class BaseModel {
}
