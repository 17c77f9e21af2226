package net.milkbowl.vault.permission;

/** Stand-in for Vault's permission service: only named as a type by the plug-in. */
public abstract class Permission {
}
