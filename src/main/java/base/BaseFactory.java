package base;

import model.Item;

/** Makes new items; ItemFactory says which kind. */
public abstract class BaseFactory {
    public abstract Item create();
}
