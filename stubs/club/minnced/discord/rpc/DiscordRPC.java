// Stand-in for the Discord RPC library's DiscordRPC, which no reachable registry serves and whose
// Discord client is not on these machines: it prints each call it gets instead.
package club.minnced.discord.rpc;

public class DiscordRPC {
  public static final DiscordRPC INSTANCE = new DiscordRPC();

  public void Discord_Initialize(String applicationId, DiscordEventHandlers handlers, boolean autoRegister, String optionalSteamId) {
    System.out.println("Discord: initialise " + applicationId);
  }

  public void Discord_UpdatePresence(DiscordRichPresence presence) {
    System.out.println("Discord: presence " + presence.details + " / " + presence.state);
  }

  public void Discord_Shutdown() {
    System.out.println("Discord: shutdown");
  }
}
