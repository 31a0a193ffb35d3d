package net.torritra.wisdomtree.net.bean;

/**
 * The level icon of a TabMoreResult; its members are not read anywhere.
 */
public class BBtreeLevelBean {
}
