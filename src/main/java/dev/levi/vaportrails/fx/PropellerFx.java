package dev.levi.vaportrails.fx;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Propeller effects: each spinning propeller blows an air jet along its wash and trails wash
 * particles, and puffs once as it spins up. Also the humidity that vapour effects scale with.
 */
public final class PropellerFx {

    /** Wash puffs per revolution. */
    private static final double WASH_PER_REV = 4.0;

    /** Sea level, where dry air gives a boost of 1. */
    private static final double SEA_LEVEL = 63.0;
    /** Height of the cloud layer, where the air is wettest. */
    private static final double CLOUD_HEIGHT = 192.0;

    private PropellerFx() {}

    public static void tick(ClientLevel level, ShipCtx ship, RandomSource r) {
        double scale = Budget.emissionScale();
        for (ShipCtx.PropCtx prop : ship.props()) {
            PropFxState st = prop.st();
            // A propeller already spinning when first seen does not puff.
            boolean spunUp = st.spinInit && prop.active() && !st.wasSpinning;
            st.spinInit = true;
            st.wasSpinning = prop.active();
            double meanRpm = Math.abs(prop.rpm() + st.prevRpm) * 0.5;
            st.prevRpm = prop.rpm();
            if (!prop.active()) continue;

            Vec3 wash = prop.washDir();
            double strength = 0.1 + 0.3 * prop.thrust();
            // The rpm's sign turns the swirl one way or the other.
            AirField.addJet(prop.pos(), wash, strength, prop.radius(), 6.0 + 10.0 * prop.thrust(),
                    Math.signum(prop.rpm()) * strength * 0.5);
            if (!(scale > 0.0)) continue;

            Vec3 u = FxUtil.perpendicular(wash);
            Vec3 v = wash.cross(u);
            if (spunUp) {
                for (int i = FxUtil.count(r, 8.0 * scale); i > 0; i--) {
                    Vec3 p = discPoint(prop, u, v, r);
                    Vec3 vel = ship.velocityAt(p).add(wash.scale(0.05));
                    FxUtil.smokeVapor(level, false, 0.85f, p.x, p.y, p.z, vel.x, vel.y, vel.z,
                            0.6f + r.nextFloat() * 0.4f, 25 + r.nextInt(15), 0.45f, 1.8f);
                }
            }
            // rpm / 1200 revolutions a tick; each whole unit of phase is one puff of wash.
            st.phase += meanRpm / 1200.0 * WASH_PER_REV * scale;
            for (; st.phase >= 1.0; st.phase -= 1.0) {
                Vec3 p = discPoint(prop, u, v, r);
                Vec3 vel = ship.velocityAt(p).add(wash.scale(strength));
                FxUtil.wash(level, false, p.x, p.y, p.z, vel.x, vel.y, vel.z,
                        0.4f + r.nextFloat() * 0.3f, 20 + r.nextInt(15), 0.3f);
            }
        }
    }

    /** A random point on the propeller's disc, spanned by u and v. */
    private static Vec3 discPoint(ShipCtx.PropCtx prop, Vec3 u, Vec3 v, RandomSource r) {
        double a = r.nextDouble() * (Math.PI * 2.0);
        double rr = prop.radius() * Math.sqrt(r.nextDouble());
        return prop.pos().add(u.scale(Math.cos(a) * rr)).add(v.scale(Math.sin(a) * rr));
    }

    /**
     * How much more vapour the air at height y condenses: 1 in dry air at sea level, more in rain
     * and thunder and toward cloud height (up to 1.8 times there).
     */
    public static double humidityBoost(Level level, double y) {
        double weather = 1.0 + 0.5 * level.getRainLevel(1.0f) + (level.isThundering() ? 0.3 : 0.0);
        double height = Mth.clamp((y - SEA_LEVEL) / (CLOUD_HEIGHT - SEA_LEVEL), 0.0, 1.0);
        return weather * (1.0 + 0.8 * height);
    }
}
