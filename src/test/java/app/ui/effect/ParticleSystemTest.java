/*
 * Runs ParticleSystem.updateParticles over a hand-built list of particles. One update gives each
 * survivor a lifetime, advances it one time step and fades its alpha. The same update removes any
 * particle that has already faded out. Forty more updates then empty the list.
 */
package app.ui.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.render.RenderContext;
import app.ui.value.NumberValue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParticleSystemTest {

    /**
     * Every spark starts at the same point, and only its alpha and alphaSpeed vary.
     */
    private static Particle spark(float alpha) {
        Particle particle = new Particle();
        particle.startX = 50;
        particle.startY = 50;
        particle.alpha = alpha;
        particle.alphaSpeed = alpha;
        return particle;
    }

    @Test
    public void sparksLiveOneToFortyStepsAndFadedOnesGoAtOnce() {
        RenderContext context = new RenderContext(RuntimeEnvironment.getApplication(), "", 1f);
        ParticleConfig config = new ParticleConfig();
        config.maxDuration = 160;
        config.sizeFactor = new NumberValue(context, "sizeFactor", "4", 0f, null, false);
        config.timeStep = new NumberValue(context, "timeStep", "1", 0f, null, false);
        config.fadeStep = new NumberValue(context, "fadeStep", "0.1", 0f, null, false);
        List<Particle> sparks = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            sparks.add(spark(10f));
        }
        // This spark starts at 0.05, below the fade step of 0.1, so one update takes it to -0.05
        // and it is removed, leaving 30.
        sparks.add(spark(0.05f));

        ParticleSystem system = new ParticleSystem();
        system.updateParticles(sparks, config);

        assertEquals(30, sparks.size());
        for (Particle particle : sparks) {
            // The lifetime is drawn per particle, so the test checks its range rather than a
            // value.
            assertTrue(particle.lifetime >= 1 && particle.lifetime <= 40);
            assertEquals(1f, particle.elapsed, 0f);
            // 10 minus the fadeStep of 0.1.
            assertEquals(9.9f, particle.alpha, 1e-4f);
            // The bounds width follows the alpha truncated to an int, which is 9 here.
            assertEquals((int) particle.alpha, particle.bounds.width());
        }
        // elapsed rises from 1 to 41, past the largest possible lifetime of 40, so every spark has
        // expired by the end.
        for (int step = 0; step < 40; step++) {
            system.updateParticles(sparks, config);
        }
        assertEquals(0, sparks.size());
    }
}
