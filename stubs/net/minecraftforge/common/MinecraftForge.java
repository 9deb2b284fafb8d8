// Stand-in for Forge's MinecraftForge: the game event bus. Not final here, so that each load of the
// mod by the console starts on an empty bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    public static IEventBus EVENT_BUS = new EventBus();
}
