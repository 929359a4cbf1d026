package impl;

import model.Item;

/** The item ItemFactory makes: a new, empty one per call. */
public class DefaultItem implements Item {
}
