/*
 * Declares the create, read, update and delete operations, plus lookups, that a per-entity store
 * offers, keyed by an identifier of type ID.
 */
package com.dornemex.neighbour.database;

import java.util.List;

public interface Repository<T, ID> {
    void delete(T entity);

    T findById(ID id);

    List<T> queryAll();

    T create(T entity);

    T update(T entity);

    String getEntityClassName();

    void deleteById(ID id);

    List<T> queryAllOrdered(String orderByClause);

    String getTableName();
}
