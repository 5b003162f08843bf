package com.nordetix.ad;

/**
 * An ad placement of a screen: the ads it loads and shows.
 */
public class RCAd {
}
