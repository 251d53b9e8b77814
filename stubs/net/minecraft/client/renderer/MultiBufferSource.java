// Stand-in for the game's MultiBufferSource: records what was drawn and under which pose matrix.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

public class MultiBufferSource {
    public record Drawn(String what, Matrix4f pose) {
    }

    public final List<Drawn> drawn = new ArrayList<>();

    public void draw(String what, PoseStack pose) {
        drawn.add(new Drawn(what, new Matrix4f(pose.pose())));
    }
}
