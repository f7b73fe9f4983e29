/*
 * Empty serializable base type shared by forwarded message payload classes.
 */
package com.briteto.rtwhalecloud.bean.info;

import java.io.Serializable;

public class ForwardMsgInfo implements Serializable {
}
