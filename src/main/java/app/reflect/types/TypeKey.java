/*
 * Hashable key for a Java reflection Type, normalized through Gson's canonicalize so that
 * equivalent representations of a type compare equal. The raw class and the hash code are computed
 * once in the constructor and kept in final fields.
 */
package app.reflect.types;

import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

/**
 * Describes a type
 */
public class TypeKey {

    public final Type type;
    public final Class rawType;
    public final int hash;

    public static TypeKey fromClass(Class type) {
        return new TypeKey(type);
    }

    public static TypeKey fromType(Type type) {
        return new TypeKey(type);
    }

    public final Class getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    public TypeKey(Type type) {
        // A null type is rejected by checkNotNull before canonicalization.
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        rawType = $Gson$Types.getRawType(this.type);
        hash = this.type.hashCode();
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares canonical types with $Gson$Types.equals, which stays consistent with the hash
        // taken from the same canonical type.
        return obj instanceof TypeKey && $Gson$Types.equals(type, ((TypeKey) obj).type);
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}
