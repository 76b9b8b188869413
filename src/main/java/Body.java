/**
 * Abstract unit that is entered into a Particles scene and then advanced by update; parent starts
 * null.
 */
public abstract class Body {
  public Particles scene;
  public Body parent;
  public ClothState input;

  public abstract void enter ( Particles scene );

  public abstract void update ();

  public Body () {
    parent = null;
  }
}
