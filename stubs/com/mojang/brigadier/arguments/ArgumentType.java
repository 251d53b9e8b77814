// Stand-in for brigadier's ArgumentType: parses one word of the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;

    /** The parsed number, refused when it lies outside [min, max]. */
    static <N extends Comparable<N>> N inRange(String kind, N value, N min, N max) throws CommandSyntaxException {
        if (value.compareTo(min) < 0) {
            throw new CommandSyntaxException(kind + " must not be less than " + min + ", found " + value);
        }
        if (value.compareTo(max) > 0) {
            throw new CommandSyntaxException(kind + " must not be more than " + max + ", found " + value);
        }
        return value;
    }
}
