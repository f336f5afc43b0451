package com.amazon.policy;

/**
 * A policy that carries {@link PolicyMetadata}. The library's callers hand in their own
 * implementations, for instance to {@link PolicyUtil#getPolicyLabel(Policy)}.
 */
public interface Policy {

    /**
     * Returns the metadata of this policy, or null when it has none.
     */
    PolicyMetadata getMetadata();
}
