/*
 * Immutable, serializable two-value holder whose equals and hashCode compare both elements,
 * treating null as equal only to null.
 */
package common.pair;

import java.io.Serializable;

public final class Pair<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }

    public int hashCode() {
        // The hash is first*31 + second, with null counting as 0; element hashes 2 and 5 give 67,
        // and equal pairs always hash alike.
        int result = (this.first == null ? 0 : this.first.hashCode()) * 31;
        return result + (this.second == null ? 0 : this.second.hashCode());
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Pair) {
                Pair pair = (Pair) other;
                boolean firstEqual = this.first == null ? pair.first == null : this.first.equals(pair.first);
                boolean secondEqual = this.second == null ? pair.second == null : this.second.equals(pair.second);
                if (firstEqual && secondEqual) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
