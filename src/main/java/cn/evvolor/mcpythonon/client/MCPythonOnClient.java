/*
 * Client entry point that does nothing; the mod has no client-side behaviour.
 */
package cn.evvolor.mcpythonon.client;

import net.fabricmc.api.ClientModInitializer;

public class MCPythonOnClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
        /* 客户端 本模组什么客户端的东西都没有 */
	}
}
