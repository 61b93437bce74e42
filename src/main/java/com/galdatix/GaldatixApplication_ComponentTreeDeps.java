/*
 * Empty marker class that names the application's component tree; it has no members.
 */
package com.galdatix;

public final class GaldatixApplication_ComponentTreeDeps {
}
