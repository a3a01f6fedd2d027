package net.bravatix.protocol;

import net.bravatix.framework.common.DnAck;

/**
 * 币种查询应答，只读结果码。
 */
public class DnMoneyTypeProtocol extends DnAck {
}
