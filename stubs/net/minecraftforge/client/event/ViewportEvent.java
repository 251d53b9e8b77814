// Stand-in for Forge's ViewportEvent: lets listeners change the camera's angles.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ViewportEvent extends Event {
    /**
     * Only pitch here; Forge's adds yaw and roll.
     */
    public static class ComputeCameraAngles extends ViewportEvent {
        private float pitch;

        public ComputeCameraAngles(float pitch) {
            this.pitch = pitch;
        }

        public float getPitch() {
            return pitch;
        }

        public void setPitch(float pitch) {
            this.pitch = pitch;
        }
    }
}
