// Stand-in for Forge's LazyOptional: a value made on first resolve, or none.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private final Supplier<T> supplier;
    private T value;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    public Optional<T> resolve() {
        if (value == null) value = supplier.get();
        return Optional.ofNullable(value);
    }
}
