/*
 * Base class that adds nothing to MapPersistable; FilePersistable extends it.
 */
package com.cyvotia.app375310.cache.store;

public abstract class AbstractPersistable implements MapPersistable {
}
