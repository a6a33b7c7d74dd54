package util;

/**
 * 占位类
 */
public class PlaceholderE {}
