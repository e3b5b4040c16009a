// Stand-in for the cn.android_mobile framework, which no registry serves.
package cn.android_mobile.core.enums;

/** The edge a modal view slides in from. */
public enum ModalDirection {
	BOTTOM
}
