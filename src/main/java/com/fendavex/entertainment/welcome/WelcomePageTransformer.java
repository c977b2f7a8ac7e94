/*
 * Welcome-pager transformer that inherits all ParallaxPageTransformer behavior unchanged.
 */
package com.fendavex.entertainment.welcome;

import com.fendavex.entertainment.components.ParallaxPageTransformer;

public class WelcomePageTransformer extends ParallaxPageTransformer {
}
