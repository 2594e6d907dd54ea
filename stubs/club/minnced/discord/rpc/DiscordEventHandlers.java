// Stand-in for the Discord RPC library's DiscordEventHandlers (see DiscordRPC): the game only creates one.
package club.minnced.discord.rpc;

public class DiscordEventHandlers {
}
