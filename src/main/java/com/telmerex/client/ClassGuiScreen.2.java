package com.telmerex.client;

import com.telmerex.common.Skill;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.UnlockSkillC2S;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ClassGuiScreen extends Screen {

    // Inactive skill icons
    private final List<ItemStack> inactive = new ArrayList<>();

    // Active slots
    private ItemStack active1 = ItemStack.f_41583_;
    private ItemStack active2 = ItemStack.f_41583_;
    private ItemStack active3 = ItemStack.f_41583_;

    // Hitboxes
    private final List<Rect> inactiveRects = new ArrayList<>();
    private Rect activeRect1, activeRect2, activeRect3;

    // Client-side selected class cache
    private static String lastSelectedClass = "";

    /* ------------------------------------------------------------------ */
    /*                               Inputs                               */
    /* ------------------------------------------------------------------ */

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Active slots -> move back to the inactive list (unless on cooldown or toggled on)
        if (activeRect1.contains(mouseX, mouseY) && !active1.m_41619_()) {
            Skill s = ClientSkills.getActive1();
            if (SkillCooldownClient.isOnCooldown(s)) return true; // ignore clicks on cooldown
            if (isToggleActive(s)) return true;   // ignore while toggled active
            moveActiveToInactive(1);
            return true;
        }
        if (activeRect2.contains(mouseX, mouseY) && !active2.m_41619_()) {
            Skill s = ClientSkills.getActive2();
            if (SkillCooldownClient.isOnCooldown(s)) return true; // ignore
            if (isToggleActive(s)) return true;
            moveActiveToInactive(2);
            return true;
        }
        if (activeRect3 != null && activeRect3.contains(mouseX, mouseY) && !active3.m_41619_()) {
            Skill s = ClientSkills.getActive3();
            if (SkillCooldownClient.isOnCooldown(s)) return true; // ignore
            if (isToggleActive(s)) return true;
            moveActiveToInactive(3);
            return true;
        }

        // Inactive list -> locked icons request an unlock, others are equipped
        for (int i = 0; i < inactiveRects.size(); i++) {
            if (inactiveRects.get(i).contains(mouseX, mouseY)) {

                if (i == 1 && "BRUTE".equalsIgnoreCase(lastSelectedClass)) {
                    ItemStack stack = inactive.get(i);
                    if (stack.m_150930_(Items.f_41905_) && stack.m_41788_()
                            && "LOCKED".equals(stack.m_41786_().getString())) {
                        CCNetwork.CHANNEL.sendToServer(new UnlockSkillC2S(Skill.SEISMIC_SLAM.name()));
                        return true;
                    }
                }
                if (i == 2 && "BRUTE".equalsIgnoreCase(lastSelectedClass)) {
                    ItemStack stack = inactive.get(i);
                    if (stack.m_150930_(Items.f_42475_) && stack.m_41788_()
                            && "LOCKED".equals(stack.m_41786_().getString())) {
                        CCNetwork.CHANNEL.sendToServer(new UnlockSkillC2S(Skill.STAMPEDE.name()));
                        return true;
                    }
                }

              if (i == 3 && "BRUTE".equalsIgnoreCase(lastSelectedClass)) {
                ItemStack stack = inactive.get(i);
                if (stack.m_150930_(Items.f_42588_) && stack.m_41788_()
                        && "LOCKED".equals(stack.m_41786_().getString())) {
                CCNetwork.CHANNEL.sendToServer(
                new UnlockSkillC2S(Skill.BLOODLUST.name())
                );
               return true;
                 }
                }
              if (i == 4 && "BRUTE".equalsIgnoreCase(lastSelectedClass)) {
                 ItemStack stack = inactive.get(i);
                        if (stack.m_150930_(Items.f_42391_) && stack.m_41788_()
                            && "LOCKED".equals(stack.m_41786_().getString())) {
                            CCNetwork.CHANNEL.sendToServer(
                    new UnlockSkillC2S(Skill.TAKEDOWN.name())
                             );
                   return true;
                   }
            }
              if (i == 5 && "BRUTE".equalsIgnoreCase(lastSelectedClass)) {
                 ItemStack stack = inactive.get(i);
                  if (stack.m_150930_(Items.f_42401_) && stack.m_41788_()
                        && "LOCKED".equals(stack.m_41786_().getString())) {
                     CCNetwork.CHANNEL.sendToServer(
                    new UnlockSkillC2S(Skill.WHIRLWIND.name())
                      );
                 return true;
                }
               }
              if (i == 6 && "BRUTE".equalsIgnoreCase(lastSelectedClass)) {
                ItemStack stack = inactive.get(i);
                if (stack.m_150930_(Items.f_42409_) && stack.m_41788_()
                        && "LOCKED".equals(stack.m_41786_().getString())) {
                       CCNetwork.CHANNEL.sendToServer(
                   new UnlockSkillC2S(Skill.CRIPPLING_BLOW.name())
                         );
                     return true;
                }
               }
               if (i == 7 && "BRUTE".equalsIgnoreCase(lastSelectedClass)) {
                ItemStack stack = inactive.get(i);
                if (stack.m_150930_(Items.f_42473_) && stack.m_41788_()
                         && "LOCKED".equals(stack.m_41786_().getString())) {
                        CCNetwork.CHANNEL.sendToServer(
                    new UnlockSkillC2S(Skill.OVERWHELM.name())
                      );
                     return true;
                   }
                }
              if (i == 1
                     && "RANGER".equalsIgnoreCase(lastSelectedClass)) {
            ItemStack stack = inactive.get(i);
               if (stack.m_150930_(Items.f_41996_)
                      && stack.m_41788_()
                       && "LOCKED".equals(stack.m_41786_().getString())) {
                 CCNetwork.CHANNEL.sendToServer(
                  new UnlockSkillC2S(Skill.EXPLOSIVE_ARROW.name())
                       );
                  return true;
                }
       }
       if (i == 2
              && "RANGER".equalsIgnoreCase(lastSelectedClass)) {
                ItemStack stack = inactive.get(i);
                 if (stack.m_150930_(Items.f_42412_)
                 && stack.m_41788_()
                     && "LOCKED".equals(stack.m_41786_().getString())) {
        CCNetwork.CHANNEL.sendToServer(
               new UnlockSkillC2S(Skill.SHARPSHOOTER.name())
                 );
            return true;
              }
              }
        if (i == 3
                 && "RANGER".equalsIgnoreCase(lastSelectedClass)) {
                ItemStack stack = inactive.get(i);
                      if (stack.m_150930_(Items.f_42593_)
                   && stack.m_41788_()
                 && "LOCKED".equals(stack.m_41786_().getString())) {
                     CCNetwork.CHANNEL.sendToServer(
                     new UnlockSkillC2S(Skill.NAPALM_SHOT.name())
                      );
               return true;
                     }
                     }
       if (i == 4
                 && "RANGER".equalsIgnoreCase(lastSelectedClass)) {
            ItemStack stack = inactive.get(i);
            if (stack.m_150930_(Items.f_42001_)
                 && stack.m_41788_()
               && "LOCKED".equals(stack.m_41786_().getString())) {
             CCNetwork.CHANNEL.sendToServer(
            new UnlockSkillC2S(Skill.PIN_DOWN.name())
                     );
                  return true;
}
}
          if (i == 5
                    && "RANGER".equalsIgnoreCase(lastSelectedClass)) {
                 ItemStack stack = inactive.get(i);
            if (stack.m_150930_(Items.f_42655_)
                 && stack.m_41788_()
               && "LOCKED".equals(stack.m_41786_().getString())) {
             CCNetwork.CHANNEL.sendToServer(
                 new UnlockSkillC2S(Skill.ROPED_ARROW.name())
                     );
                  return true;
                   }
          }
          if (i == 6
                   && "RANGER".equalsIgnoreCase(lastSelectedClass)) {
                 ItemStack stack = inactive.get(i);
                 if (stack.m_150930_(Items.f_42738_)
                  && stack.m_41788_()
                   && "LOCKED".equals(stack.m_41786_().getString())) {
                 CCNetwork.CHANNEL.sendToServer(
                new UnlockSkillC2S(Skill.HEAVY_ARROWS.name())
           );
                  return true;
                }
             }
            if (i == 8
                && "RANGER".equalsIgnoreCase(lastSelectedClass)) {
                 ItemStack stack = inactive.get(i);
               if (stack.m_150930_(Items.f_42717_)
                 && stack.m_41788_()
                 && "LOCKED".equals(stack.m_41786_().getString())) {
             CCNetwork.CHANNEL.sendToServer(
                new UnlockSkillC2S(Skill.AGILITY.name())
                  );
            return true;
               }
           }
          if (i == 7
                && "RANGER".equalsIgnoreCase(lastSelectedClass)) {
            ItemStack stack = inactive.get(i);
             if (stack.m_150930_(Items.f_42500_)
                && stack.m_41788_()
                 && "LOCKED".equals(stack.m_41786_().getString())) {
                 CCNetwork.CHANNEL.sendToServer(
               new UnlockSkillC2S(Skill.WOLFS_FURY.name())
                 );
             return true;
                }
        }
          if (i == 1
             && "MAGE".equalsIgnoreCase(lastSelectedClass)) {
               ItemStack stack = inactive.get(i);
               if (stack.m_150930_(Items.f_42585_)
                   && stack.m_41788_()
                && "LOCKED".equals(stack.m_41786_().getString())) {
            CCNetwork.CHANNEL.sendToServer(
              new UnlockSkillC2S(Skill.IMMOLATE.name())
                  );
                return true;
                  }
         }
        if (i == 2
           && "MAGE".equalsIgnoreCase(lastSelectedClass)) {
             ItemStack stack = inactive.get(i);
              if (stack.m_150930_(Items.f_42393_)
                 && stack.m_41788_()
             && "LOCKED".equals(stack.m_41786_().getString())) {
          CCNetwork.CHANNEL.sendToServer(
                 new UnlockSkillC2S(Skill.MAGMA_BLADE.name())
                 );
                return true;
            }
           }
      if (i == 3
                   && "MAGE".equalsIgnoreCase(lastSelectedClass)) {
                 ItemStack stack = inactive.get(i);
                if (stack.m_150930_(Items.f_42586_)
                   && stack.m_41788_()
                  && "LOCKED".equals(stack.m_41786_().getString())) {
               CCNetwork.CHANNEL.sendToServer(
                   new UnlockSkillC2S(Skill.GLACIAL_BLADE.name())
                   );
                  return true;
                }
                }
        if (i == 4
                   && "MAGE".equalsIgnoreCase(lastSelectedClass)) {
                  ItemStack stack = inactive.get(i);
                  if (stack.m_150930_(Items.f_42594_)
                      && stack.m_41788_()
               && "LOCKED".equals(stack.m_41786_().getString())) {
            CCNetwork.CHANNEL.sendToServer(
          new UnlockSkillC2S(Skill.FISSURE.name())
                       );
                 return true;
                }
               }
          if (i == 5
                    && "MAGE".equalsIgnoreCase(lastSelectedClass)) {
                 ItemStack stack = inactive.get(i);
            if (stack.m_150930_(Items.f_41959_)
                  && stack.m_41788_()
                     && "LOCKED".equals(stack.m_41786_().getString())) {
                 CCNetwork.CHANNEL.sendToServer(
               new UnlockSkillC2S(Skill.LIGHTNING_ORB.name())
                     );
                  return true;
                   }
           }
         if (i == 6
                      && "MAGE".equalsIgnoreCase(lastSelectedClass)) {
                   ItemStack stack = inactive.get(i);
                if (stack.m_150930_(Items.f_41938_)
                      && stack.m_41788_()
                       && "LOCKED".equals(stack.m_41786_().getString())) {
                    CCNetwork.CHANNEL.sendToServer(
                new UnlockSkillC2S(Skill.VOID.name())
                        );
                    return true;
                     }
                 }
             if (i == 7
                      && "MAGE".equalsIgnoreCase(lastSelectedClass)) {
                   ItemStack stack = inactive.get(i);
                  if (stack.m_150930_(Items.f_41980_)
                       && stack.m_41788_()
                      && "LOCKED".equals(stack.m_41786_().getString())) {
                   CCNetwork.CHANNEL.sendToServer(
                    new UnlockSkillC2S(Skill.ICE_PRISON.name())
                           );
                  return true;
             }
             }
            if (i == 8
                     && "MAGE".equalsIgnoreCase(lastSelectedClass)) {
                  ItemStack stack = inactive.get(i);
                   if (stack.m_150930_(Items.f_42525_)
                        && stack.m_41788_()
                     && "LOCKED".equals(stack.m_41786_().getString())) {
                    CCNetwork.CHANNEL.sendToServer(
                new UnlockSkillC2S(Skill.STATIC_LAZER.name())
                        );
                      return true;
                   }
              }
        if (i == 1
                       && "ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
                    ItemStack stack = inactive.get(i);
                       if (stack.m_150930_(Items.f_42584_)
                      && stack.m_41788_()
                    && "LOCKED".equals(stack.m_41786_().getString())) {
                CCNetwork.CHANNEL.sendToServer(
             new UnlockSkillC2S(Skill.EVADE.name())
                  );
                return true;
              }
            }
        if (i == 2
              && "ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
                  ItemStack stack = inactive.get(i);
                   if (stack.m_150930_(Items.f_41951_)
                 && stack.m_41788_()
                 && "LOCKED".equals(stack.m_41786_().getString())) {
               CCNetwork.CHANNEL.sendToServer(
                 new UnlockSkillC2S(Skill.COMBO_ATTACK.name())
                    );
                   return true;
                   }
            }
         if (i == 3
                && "ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
                ItemStack stack = inactive.get(i);
                if (stack.m_150930_(Items.f_42430_)
                 && stack.m_41788_()
               && "LOCKED".equals(stack.m_41786_().getString())) {
              CCNetwork.CHANNEL.sendToServer(
                new UnlockSkillC2S(Skill.SHOCKING_STRIKES.name())
                );
                return true;
            }
         }
          if (i == 4
                && "ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
               ItemStack stack = inactive.get(i);
               if (stack.m_150930_(Items.f_42451_)
                && stack.m_41788_()
              && "LOCKED".equals(stack.m_41786_().getString())) {
             CCNetwork.CHANNEL.sendToServer(
                new UnlockSkillC2S(Skill.BACKSTAB.name())
                  );
                return true;
            }
        }
        if (i == 5
                     && "ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
                         ItemStack stack = inactive.get(i);
                        if (stack.m_150930_(Items.f_42498_)
                         && stack.m_41788_()
                       && "LOCKED".equals(stack.m_41786_().getString())) {
                      CCNetwork.CHANNEL.sendToServer(
                        new UnlockSkillC2S(Skill.BLINK.name())
                          );
                      return true;
                         }
                       }
          if (i == 6
                  && "ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
                    ItemStack stack = inactive.get(i);
                   if (stack.m_150930_(Items.f_42532_)
                  && stack.m_41788_()
                && "LOCKED".equals(stack.m_41786_().getString())) {
            CCNetwork.CHANNEL.sendToServer(
                new UnlockSkillC2S(Skill.SMOKE_BOMB.name())
               );
               return true;
            }
        }
          if (i == 7
                     && "ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
                        ItemStack stack = inactive.get(i);
                       if (stack.m_150930_(Items.f_41956_)
                        && stack.m_41788_()
                      && "LOCKED".equals(stack.m_41786_().getString())) {
                     CCNetwork.CHANNEL.sendToServer(
                    new UnlockSkillC2S(Skill.SLASH.name())
                             );
                       return true;
                       }
                      }
         if (i == 8
                     && "ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
                       ItemStack stack = inactive.get(i);
                      if (stack.m_150930_(Items.f_151049_)
                        && stack.m_41788_()
                     && "LOCKED".equals(stack.m_41786_().getString())) {
                      CCNetwork.CHANNEL.sendToServer(
                       new UnlockSkillC2S(Skill.ILLUSION.name())
                             );
                     return true;
                      }
                    }
	       if (i == 8 && "BRUTE".equalsIgnoreCase(lastSelectedClass)) {
                               ItemStack stack = inactive.get(i);
                              if (stack.m_150930_(Items.f_42109_) && stack.m_41788_()
                              && "LOCKED".equals(stack.m_41786_().getString())) {
                            CCNetwork.CHANNEL.sendToServer(new UnlockSkillC2S(Skill.FLESH_HOOK.name()));
                            return true;
              }
                }
	              if (i == 1
             && "KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
                    ItemStack stack = inactive.get(i);
                if (stack.m_150930_(Items.f_42471_)
                  && stack.m_41788_()
                 && "LOCKED".equals(stack.m_41786_().getString())) {
              CCNetwork.CHANNEL
             .sendToServer(
          new UnlockSkillC2S(Skill.BULLS_CHARGE.name())
                 );
               return true;
            }
         }
          if (i == 2
              && "KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
                  ItemStack stack = inactive.get(i);
                  if (stack.m_150930_(Items.f_42110_)
                      && stack.m_41788_()
                   && "LOCKED".equals(stack.m_41786_().getString())) {
                CCNetwork.CHANNEL.sendToServer(
              new UnlockSkillC2S(Skill.LEVEL_FIELD.name())
                      );
             return true;
          }
      }
                    if (i == 3
                   && "KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
                        ItemStack stack = inactive.get(i);
                      if (stack.m_150930_(Items.f_42383_)
                         && stack.m_41788_()
                   && "LOCKED".equals(stack.m_41786_().getString())) {
             CCNetwork.CHANNEL.sendToServer(
               new UnlockSkillC2S(Skill.SWORDSMANSHIP.name())
                      );
               return true;
                  }
              }
             if (i == 4
                  && "KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
                    ItemStack stack = inactive.get(i);
                 if (stack.m_150930_(Items.f_41913_)
                      && stack.m_41788_()
                && "LOCKED".equals(stack.m_41786_().getString())) {
           CCNetwork.CHANNEL.sendToServer(
               new UnlockSkillC2S(Skill.DEFLECTION.name())
                    );
                 return true;
                 }
            }
               if (i == 5
                 && "KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
               ItemStack stack = inactive.get(i);
             if (stack.m_150930_(Items.f_42386_)
                && stack.m_41788_()
              && "LOCKED".equals(stack.m_41786_().getString())) {
             CCNetwork.CHANNEL.sendToServer(
             new UnlockSkillC2S(Skill.SHIELD_SMASH.name())
                 );
                 return true;
              }
            }
                    if (i == 6
                 && "KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
                    ItemStack stack = inactive.get(i);
               if (stack.m_150930_(Items.f_41999_)
                  && stack.m_41788_()
              && "LOCKED".equals(stack.m_41786_().getString())) {
             CCNetwork.CHANNEL.sendToServer(
              new UnlockSkillC2S(Skill.HOLD_POSITION.name())
                	);
                   return true;
                 }
            }
       if (i == 7
                 && "KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
                    ItemStack stack = inactive.get(i);
                  if (stack.m_150930_(Items.f_42574_)
                && stack.m_41788_()
               && "LOCKED".equals(stack.m_41786_().getString())) {
              CCNetwork.CHANNEL.sendToServer(
               new UnlockSkillC2S(Skill.CLEAVE.name())
                      );
                return true;
               }
            }
		   	  if (i == 8
                      && "KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
                         ItemStack stack = inactive.get(i);
                       if (stack.m_150930_(Items.f_42469_)
                       && stack.m_41788_()
                   && "LOCKED".equals(stack.m_41786_().getString())) {
                CCNetwork.CHANNEL.sendToServer(
                  new UnlockSkillC2S(Skill.DEFENSIVE_STANCE.name())
                           );
                 return true;
                    }
                }
             
                moveInactiveToActive(i);
                return true;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }
}
