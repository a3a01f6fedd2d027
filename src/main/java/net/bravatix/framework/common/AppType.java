/*
 * Empty marker interface typing the payloads that Informer callbacks receive and Parser
 * implementations return.
 */
package net.bravatix.framework.common;

public abstract interface AppType
{
}
