/*
 * Answers each create call with a brand-new DefaultItem, typed as Item.
 */
package app.factory;

import base.BaseFactory;
import impl.DefaultItem;
import model.Item;

import org.jetbrains.annotations.NotNull;

public class ItemFactory extends BaseFactory {

    /**
     * Declared final, so subclasses cannot replace which item this returns.
     */
    @NotNull
    @Override
    public final Item create() {
        return new DefaultItem();
    }
}
