/*
 * Type for ldys backgrounds; it adds nothing to BackgroundInterface.
 */
package com.zy.ldys;

import com.zy.ui.BackgroundInterface;

public interface LdysBackgroundInterface extends BackgroundInterface{
}
