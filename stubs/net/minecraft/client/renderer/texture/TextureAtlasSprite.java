// Stand-in for Minecraft 1.21.1 (Mojang names): a sprite on the particle atlas. Nothing is rendered here.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {}
