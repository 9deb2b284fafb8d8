/*
 * Bootstraps the mod. The constructor attaches the item, block and block-entity deferred registers
 * to the mod event bus, registers a common config spec, and puts this instance and six handler
 * objects on the Forge game bus. When the server starts, claim data and then starter-kit data are
 * loaded from it, and the mod's commands are added when the dispatcher is built.
 */
package dev.jallelio;

import dev.jallelio.block.CSKBlocks;
import dev.jallelio.bulk.BulkBreakEvents;
import dev.jallelio.claim.ClaimEvents;
import dev.jallelio.claim.ClaimManager;
import dev.jallelio.claim.ClaimSpawnEvents;
import dev.jallelio.claim.ClaimVisualizationEvents;
import dev.jallelio.command.CozyCommands;
import dev.jallelio.config.CSKConfig;
import dev.jallelio.death.DeathChestEvents;
import dev.jallelio.item.CSKItems;
import dev.jallelio.server.ServerEvents;
import dev.jallelio.util.StarterKitHelper;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(JalleLio.MODID)
public class JalleLio {

    /**
     * Namespace shared by the deferred registers and resource keys, so registered ids come out as
     * jallelio:<name>.
     */
    public static final String MODID = "jallelio";

    public JalleLio() {
        // The registers are attached here, during construction, so their entries get created when
        // the registry events fire on this bus.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        CSKItems.ITEMS.register(modBus);
        CSKBlocks.BLOCKS.register(modBus);
        CSKBlocks.BLOCK_ENTITIES.register(modBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, CSKConfig.SPEC);

        // This instance is registered so the two annotated methods below receive server-start and
        // command events; this game bus is separate from modBus.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new BulkBreakEvents());
        MinecraftForge.EVENT_BUS.register(new ClaimEvents());
        MinecraftForge.EVENT_BUS.register(new ClaimSpawnEvents());
        MinecraftForge.EVENT_BUS.register(new ClaimVisualizationEvents());
        MinecraftForge.EVENT_BUS.register(new DeathChestEvents());
        MinecraftForge.EVENT_BUS.register(new ServerEvents());
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        ClaimManager.load(event.getServer());
        StarterKitHelper.load(event.getServer());
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CozyCommands.register(event.getDispatcher());
    }
}
