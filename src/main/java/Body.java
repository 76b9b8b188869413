/**
 * Abstract unit whose collision spheres meet other bodies' through collide and are moved by
 * update; the callback body, updated after it, starts null.
 */
public abstract class Body {
  public Particles particles;
  public Body callback;
  public ClothState cloth;

  public abstract void collide ( Particles particles );

  public abstract void update ();

  public Body () {
    callback = null;
  }
}
