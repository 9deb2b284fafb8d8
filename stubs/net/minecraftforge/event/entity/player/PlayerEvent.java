// Stand-in for Forge's PlayerEvent and the player events the mod handles.
package net.minecraftforge.event.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class PlayerEvent extends Event {
    private final Player player;

    public PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return this.player;
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        /**
         * Lacks Forge's isEndConquered, so a respawn after leaving the End cannot be told apart
         * from one after death.
         */
        public PlayerRespawnEvent(Player player) {
            super(player);
        }
    }

    /**
     * Fired when a new player object takes the place of the old one; getEntity() is the new one.
     */
    public static class Clone extends PlayerEvent {
        private final Player original;
        private final boolean wasDeath;

        public Clone(Player newPlayer, Player oldPlayer, boolean wasDeath) {
            super(newPlayer);
            this.original = oldPlayer;
            this.wasDeath = wasDeath;
        }

        public Player getOriginal() {
            return this.original;
        }

        public boolean isWasDeath() {
            return this.wasDeath;
        }
    }

    public static class TabListNameFormat extends PlayerEvent {
        private Component displayname;

        public TabListNameFormat(Player player) {
            super(player);
        }

        public Component getDisplayName() {
            return this.displayname;
        }

        public void setDisplayName(Component displayname) {
            this.displayname = displayname;
        }
    }
}
