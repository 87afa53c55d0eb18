/*
 * Plays a particle effect as a scene2d actor: the effect starts once when the actor is built,
 * advances by each frame's delta in act and draws straight into the batch.
 */
package com.dradenix.weathersence.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Plays a scene's particle effect (rain, snow) as an actor. */
public class ParticleActor extends Actor {
    private final ParticleEffect effect;

    public ParticleActor(ParticleEffect effect) {
        this.effect = effect;
        effect.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        effect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
    }
}
