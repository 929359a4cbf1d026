package model;

/** What ItemFactory makes. */
public interface Item {
}
