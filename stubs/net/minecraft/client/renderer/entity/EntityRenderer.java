// Stand-in for the game's EntityRenderer: draws the entity's name when it should be shown.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        // Records only the name text; the game draws a name tag and skips entities out of range.
        if (m_6512_(entity)) buffers.draw("name " + entity.m_7755_().getString(), pose);
    }

    protected boolean m_6512_(T entity) {
        return entity.m_6052_();
    }

    public abstract ResourceLocation m_5478_(T entity);
}
