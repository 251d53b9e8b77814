// Stand-in for Forge's RegisterClientReloadListenersEvent: posted on the mod bus while the client starts.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
}
