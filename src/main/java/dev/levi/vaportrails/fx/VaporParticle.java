package dev.levi.vaportrails.fx;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * The mod's one particle: vapour, smoke, wash or foam. It drifts toward the local air velocity,
 * fades out over its life and grows by its growth factor; foam stays on the water.
 */
public final class VaporParticle extends TextureSheetParticle {

    /** Share of the gap to the air velocity closed each tick. */
    private static final double AIR_RESPONSE = 0.1;

    /** The sprites of {@code vaportrails:vapor}, set when its provider is registered. */
    private static SpriteSet sprites;

    private final float baseSize;
    private final float baseAlpha;
    private final float growth;
    final boolean foam;

    VaporParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz,
                  float size, int life, float alpha, float growth, float shade, boolean foam) {
        super(level, x, y, z);
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;
        this.quadSize = this.baseSize = size;
        this.lifetime = life;
        this.alpha = this.baseAlpha = alpha;
        this.growth = growth;
        this.rCol = this.gCol = this.bCol = shade;
        this.foam = foam;
        pickSprite(sprites);
    }

    /** The provider for plain {@code vaportrails:vapor} spawns; keeps the sprites for FxUtil's own. */
    public static ParticleProvider<SimpleParticleType> provider(SpriteSet spriteSet) {
        sprites = spriteSet;
        return (type, level, x, y, z, vx, vy, vz) ->
                new VaporParticle(level, x, y, z, vx, vy, vz, 1.0f, 40, 0.5f, 1.5f, 1.0f, false);
    }

    @Override
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        double ax = 0.0, ay = 0.0, az = 0.0;
        if (!AirField.idle()) {
            AirField.sample(x, y, z);
            ax = AirField.outX();
            ay = AirField.outY();
            az = AirField.outZ();
        }
        xd = AirField.drift(xd, ax, AIR_RESPONSE);
        yd = foam ? 0.0 : AirField.drift(yd, ay, AIR_RESPONSE);
        zd = AirField.drift(zd, az, AIR_RESPONSE);
        move(xd, yd, zd);

        float t = (float) age / lifetime;
        alpha = baseAlpha * (1.0f - t);
        quadSize = baseSize * (1.0f + (growth - 1.0f) * t);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }
}
