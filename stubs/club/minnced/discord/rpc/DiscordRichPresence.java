// Stand-in for the Discord RPC library's DiscordRichPresence (see DiscordRPC): the fields the game sets.
package club.minnced.discord.rpc;

public class DiscordRichPresence {
  public String largeImageKey;
  public String details;
  public String state;
}
