package com.facebook;

/**
 * Stand-in for the Facebook profile; the app reads none of its members.
 */
public class Profile {
}
