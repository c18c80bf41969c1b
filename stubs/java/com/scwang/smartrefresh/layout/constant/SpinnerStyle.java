/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout, header types obfuscated in
 * unnamed), which no registry serves under these names: the header's
 * way of moving.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header moves while pulled. The stand-in always slides the header in above the content,
 * so it offers no other style and headers answer null.
 */
public enum SpinnerStyle {
}
