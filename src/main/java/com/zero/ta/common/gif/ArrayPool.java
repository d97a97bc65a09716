package com.zero.ta.common.gif;

/**
 * An interface for a pool that allows users to reuse previously allocated arrays of primitives
 * such as byte[] and int[].
 *
 */
public interface ArrayPool {
  /**
   * The standard size for buffers used to read and write data to and from streams.
   *
   * <p>Byte arrays of this size should always be used for buffers unless the consuming class has
   * special requirements about the size of the buffer (either larger or smaller). See {@link
   * #getExact(int, Class)}.
   */
  int STANDARD_BUFFER_SIZE_BYTES = 64 * 1024;

  /**
   * Adds the given array to the pool so that it can be used again.
   *
   * @param <T> The type of the data contained in the array.
   * @param array The reusable array.
   */
  <T> void put(T array);

  /**
   * Adds the given array to the pool, so that it can be used again.
   *
   * @deprecated Use {@link #put(Object)} instead.
   * @param <T> The type of the data contained in the array.
   * @param array The reusable array.
   * @param arrayClass The array class being put (e.g. int[].class, byte[].class, etc)
   */
  @Deprecated
  <T> void put(T array, Class<T> arrayClass);

  /**
   * Returns an array with a length of at least size, and creates a new array if one is not
   * available to reuse.
   *
   * @param <T> The type of the data contained in the array.
   * @param size The minimum length of the requested array.
   * @param arrayClass The array class being put (e.g. int[].class, byte[].class, etc)
   * @return An array with a length of at least size, but may have a larger length.
   */
  <T> T get(int size, Class<T> arrayClass);

  /**
   * Returns an array with a length of exactly size, and creates a new array if one is not available
   * to reuse.
   *
   * <p>The standard usage of this method is with constant sizes. It is not safe to pass in lengths
   * that vary or are not constrained. If arrays of a varying size are desired, {@link
   * #get(int, Class)} should generally be used.
   *
   * @param <T> The type of the data contained in the array.
   * @param size The the exact length of the requested array.
   * @param arrayClass The array class being put (e.g. int[].class, byte[].class, etc)
   * @return An array with a length of exactly size
   */
  <T> T getExact(int size, Class<T> arrayClass);

  /** Clears the Pool */
  void clearMemory();

  /**
   * Clears some or all of the Pool depending on the given level.
   *
   * @param level One of {@link ComponentCallbacks2#TRIM_MEMORY_COMPLETE}, {@link
   *     ComponentCallbacks2#TRIM_MEMORY_MODERATE}, {@link
   *     ComponentCallbacks2#TRIM_MEMORY_BACKGROUND}, {@link
   *     ComponentCallbacks2#TRIM_MEMORY_UI_HIDDEN}, {@link ComponentCallbacks2#TRIM_MEMORY_RUNNING_CRITICAL},
   *     {@link ComponentCallbacks2#TRIM_MEMORY_RUNNING_LOW} or {@link
   *     ComponentCallbacks2#TRIM_MEMORY_RUNNING_MODERATE}.
   */
  void trimMemory(int level);
}
