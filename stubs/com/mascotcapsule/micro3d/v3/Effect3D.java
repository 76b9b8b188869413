/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 engine, which no registry serves: the render
 * effects; it keeps nothing, since nothing is drawn.
 * Only the members the game calls.
 */
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
}
