/*
 * Runs one playable level. Each frame it animates the scenery, stops the player at walls using
 * four tile grids (one per world quadrant), tracks two enemy sprites and their respawn points,
 * points a marker at the nearer enemy the player is facing, and drives a following camera.
 * handleInput moves the player and first stores the old position in posX/posY/posZ; update puts it
 * back through revertPosition when isBlocked or contact with an enemy rejects the move. keyPressed
 * applies attacks, and update and isBlocked react to the lowered levels by dropping pickups,
 * opening tiles and swinging gates. reset restores the starting state after game over.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Texture2D;

public final class GameLevel extends Sprite {

	/**
	 * Grid chosen by isBlocked for the quadrant last tested; updateCameraReach reuses it together
	 * with offsetX/offsetZ.
	 */
	private byte[][] currentMap;
	private byte[][] mapOne;
	private byte[][] mapTwo;
	private byte[][] mapThree;
	private byte[][] mapFour;

	/**
	 * The shared transform array is read as this model's matrix: elements 3, 7 and 11 give x, y
	 * and z, and elements 2 and 10 give the heading used for aiming and camera checks.
	 */
	private Model3D playerModel;
	private Model3D pointer;
	private Model3D keyModel;
	private Model3D symbolModel;
	private Model3D diamondModel;
	private Model3D waterModel;
	private Model3D bloodModel;
	private Model3D treesModel;

	/**
	 * The same array is also handed to both Poison sprites, so all three see the same player
	 * matrix.
	 */
	private float[] transform;

	private int offsetX;
	private int offsetZ;
	private int holdTimer;

	/**
	 * Set to 1 when the secondary sprite is spawned or respawned and to 0 when a hit drops its
	 * level. It is passed to updatePatrol and also gates aiming at that sprite.
	 */
	private int secondSpawn;
	private float cameraDistance = 2.0F;
	private int gridX;
	private int gridY;

	private Poison primarySprite;
	private Poison secondarySprite;

	/**
	 * Both distances are squared, so the thresholds below compare against squared radii.
	 */
	private float distToSecondary;
	private float distToTarget;
	private float predictedX;
	private float predictedZ;

	private boolean primaryHit;
	private boolean secondaryHit;

	private boolean splashing;
	private boolean swinging;

	/**
	 * 1 lets the primary sprite be targeted and is passed to its update; keyPressed sets it to 0
	 * when the sprite's energy runs out.
	 */
	private byte controlMode = 1;
	/**
	 * slotHealth index of the primary sprite's current spawn point, so damage is charged to that
	 * point.
	 */
	private byte lastSlot;
	private byte secondSlot;
	/**
	 * Counts gate-animation calls; each pickup of a key or the symbol restarts it at 0.
	 */
	private byte animStep;

	public static byte stage;

	private Texture2D waterTexture;
	private Group animGroup;

	private int frame;
	private boolean pressing;
	
	
	/**
	 * Remembered energy per spawn point. Indices 0 to 4 belong to the primary sprite and 6 to 13
	 * to the secondary, so a sprite that respawns at a point keeps the damage it already took
	 * there.
	 */
	private  byte[] slotHealth = new byte[]{
 100, 100, 100, 100, 100, 100,
                    100, 100, 100, 100, 100, 100, 100, 100
   };


	private float targetX;
	private float targetZ;
	/**
	 * Added to the player's y for the camera eye height; updateCameraReach sets it to 7.5 when a
	 * wall is close ahead, otherwise 7.
	 */
	private float reach = 7.0F;
	/**
	 * Target for cameraDistance, from 2 to 9: the last free sample step before a wall, or 9 when
	 * none is hit.
	 */
	int reachIndex = 9;

	public GameLevel(float[] transform, Model3D playerModel) {

		this.playerModel = playerModel;

		animGroup = (Group) ResourceManager.getMesh(1).find(90226);

		this.transform = transform;

		mapOne   = ResourceManager.meshLoader.readRecords("/01.tt");
		mapTwo   = ResourceManager.meshLoader.readRecords("/02.tt");
		mapThree = ResourceManager.meshLoader.readRecords("/03.tt");
		mapFour  = ResourceManager.meshLoader.readRecords("/04.tt");

		currentMap = mapOne;

		keyModel = new Model3D(ResourceLoader.loadModel("/7s_Key.m3g"));
		keyModel.setPosition(0.0F, -20.0F, 0.0F);
		keyModel.scale(0.5F, 0.5F, 0.5F);

		treesModel = new Model3D(ResourceLoader.loadModel("/7s_Forest_Trees.m3g"));

		symbolModel = new Model3D(ResourceLoader.loadModel("/7s_Symbol.m3g"));
		symbolModel.setPosition(0.0F, -20.0F, 0.0F);

		bloodModel = new Model3D(ResourceLoader.loadModel("/7s_Blood.m3g"));

		pointer = new Model3D(ResourceLoader.loadModel("/7s_Point.m3g"));
		// The 5x scale is matched when update copies the player's rotation elements times 5 into
		// the pointer.
		pointer.scale(5.0F, 5.0F, 5.0F);
		pointer.setPosition(0.0F, -25.0F, 0.0F);

		// Primary sprite
		ResourceManager.loadMesh(16, 17);
		primarySprite = new Poison(this.transform, ResourceManager.getMesh(17));
		primarySprite.setPosition(12.0F, 3.0F, 76.0F);
		primarySprite.level = 5;

		// Secondary sprite
		ResourceManager.loadMesh(15, 16);
		secondarySprite = new Poison(this.transform, ResourceManager.getMesh(16));
		secondarySprite.setPosition(28.0F, 3.0F, 20.0F);

		diamondModel = new Model3D(ResourceLoader.loadModel("/7s_Diamond.m3g"));
		diamondModel.setPosition(-90.0F, 0.0F, -78.0F);

		waterModel = new Model3D(ResourceLoader.loadModel("/7s_Water.m3g"));
		waterTexture = ((Mesh) waterModel.node).getAppearance(0).getTexture(0);
	}

	public final void update() {

		// Scrolls the water texture a little every frame, so the water appears to flow.
		waterTexture.translate(-0.1F, 0.0F, 0.0F);

		targetX = primarySprite.getX();
		targetZ = primarySprite.getZ();

		// Health == 0: player is dead
		if (PlayScreen.health == 0) {
			super.enabled = false;

			// Death animation: the frame is clamped up to 10800 and played until it passes 12490,
			// which raises gameOver so that key -7 can restart.
			playerModel.frame += BaseScreen.deltaTime;
			if (playerModel.frame < 10800) {
				playerModel.frame = 10800;
			}
			if (playerModel.frame > 12490) {
				PlayScreen.gameOver = true;
			}
			playerModel.node.animate(playerModel.frame);
		}

		diamondModel.frame += BaseScreen.deltaTime;
		keyModel.frame     += BaseScreen.deltaTime;
		diamondModel.node.animate(diamondModel.frame);
		keyModel.node.animate(keyModel.frame);

		// Collision with walls
		if (isBlocked(transform[3], transform[11])) {
			revertPosition();
		}

		distToSecondary = (transform[3] - secondarySprite.getX())
				* (transform[3] - secondarySprite.getX())
				+ (transform[11] - secondarySprite.getZ())
				* (transform[11] - secondarySprite.getZ());

		distToTarget = (transform[3] - targetX)
				* (transform[3] - targetX)
				+ (transform[11] - targetZ)
				* (transform[11] - targetZ);

		if (PlayScreen.health > 0) {

			// Primary sprite collision with player
			if (distToTarget < 5.0F) {
				revertPosition();
			}

			// Primary sprite is spent
			if (primarySprite.expired) {
				controlMode = 1;
				targetMarked = false;

				pointer.setPosition(0.0F, 5.0F, 0.0F);
				primarySprite.expired = false;

				// At level 0 no key is dropped.
				if (primarySprite.level > 0) {
					keyModel.setPosition(targetX, 3.0F, targetZ);
				}

				primarySprite.setPosition(-200.0F, -200.0F, -200.0F);
				targetX = -200.0F;
				targetZ = -200.0F;

				distToSecondary = (transform[3] - secondarySprite.getX())
						* (transform[3] - secondarySprite.getX())
						+ (transform[11] - secondarySprite.getZ())
						* (transform[11] - secondarySprite.getZ());

				distToTarget = (transform[3] - targetX)
						* (transform[3] - targetX)
						+ (transform[11] - targetZ)
						* (transform[11] - targetZ);
			}

			primarySprite.update(BaseScreen.deltaTime, controlMode);
		}

		// Picked up the key
		if ((transform[3] - keyModel.getX()) * (transform[3] - keyModel.getX())
				+ (transform[11] - keyModel.getZ())
				* (transform[11] - keyModel.getZ()) < 4.0F) {
			keyModel.setPosition(0.0F, -10.0F, 0.0F);
			stage++;
			swinging = true;
			animStep = 0;

			// Each level opens three wall cells (set from 1 to 0) in a different map; reset sets
			// them back to 1.
			if (primarySprite.level == 5) {
				mapTwo[24][15] = 0;
				mapTwo[24][16] = 0;
				mapTwo[24][17] = 0;
			} else if (primarySprite.level == 4) {
				mapThree[3][24] = 0;
				mapThree[4][24] = 0;
				mapThree[5][24] = 0;
			} else if (primarySprite.level == 3) {
				mapFour[0][4] = 0;
				mapFour[0][5] = 0;
				mapFour[0][6] = 0;
			} else if (primarySprite.level == 2) {
				mapOne[17][14] = 0;
				mapOne[17][15] = 0;
				mapOne[17][16] = 0;
			} else if (primarySprite.level == 1) {
				primarySprite.level = 0;
			}
		} else if ((transform[3] - symbolModel.getX()) * (transform[3] - symbolModel.getX())
				+ (transform[11] - symbolModel.getZ())
				* (transform[11] - symbolModel.getZ()) < 4.0F) {
			// Picked up the symbol
			symbolModel.setPosition(0.0F, -10.0F, 0.0F);
			primarySprite.level = -1;
			animStep = 0;
		}

		if (PlayScreen.health > 0) {
			// Secondary sprite collision
			if (distToSecondary < 15.0F) {
				revertPosition();
			}

			// Secondary sprite is spent
			if (secondarySprite.expired) {
				// On expiry the level decides the new spawn point, using slot 14 - level (for
				// example, level 7 uses slot 7 and level 1 uses slot 13). Level 0 leaves the
				// symbol at the sprite's spot; any other level, such as 2, leaves it parked with
				// expired still set.
				secondSpawn = 1;
				if (secondarySprite.level == 0) {
					secondarySprite.expired = false;
					symbolModel.setPosition(secondarySprite.getX(), 3.0F, secondarySprite.getZ());
				}

				secondarySprite.setPosition(-200.0F, -200.0F, -200.0F);

				if (secondarySprite.level == 7) {
					secondarySprite.energy = slotHealth[7];
					secondarySprite.frame = 0;
					secondarySprite.setPosition(10.0F, 3.0F, -82.0F);
					secondSlot = 7;
					secondSpawn = 1;
					secondarySprite.expired = false;
				}
				if (secondarySprite.level == 6) {
					secondarySprite.energy = slotHealth[8];
					secondarySprite.frame = 0;
					secondarySprite.setPosition(-80.0F, 3.0F, -10.0F);
					secondSlot = 8;
					secondSpawn = 1;
					secondarySprite.expired = false;
				}
				if (secondarySprite.level == 5) {
					secondarySprite.energy = slotHealth[9];
					secondarySprite.frame = 0;
					secondarySprite.setPosition(-85.0F, 3.0F, 55.0F);
					secondSlot = 9;
					secondSpawn = 1;
					secondarySprite.expired = false;
				}
				if (secondarySprite.level == 4) {
					secondarySprite.energy = slotHealth[10];
					secondarySprite.frame = 0;
					secondarySprite.setPosition(-50.0F, 3.0F, -57.0F);
					secondSlot = 10;
					secondSpawn = 1;
					secondarySprite.expired = false;
				} else if (secondarySprite.level == 3) {
					secondarySprite.energy = slotHealth[11];
					secondarySprite.frame = 0;
					secondarySprite.setPosition(70.0F, 3.0F, -5.0F);
					secondSlot = 11;
					secondSpawn = 1;
					secondarySprite.expired = false;
				} else if (secondarySprite.level == 1) {
					secondarySprite.energy = slotHealth[13];
					secondarySprite.frame = 0;
					secondarySprite.setPosition(-40.0F, 3.0F, 64.0F);
					secondSlot = 13;
					secondSpawn = 1;
					secondarySprite.expired = false;
				}
			}

			secondarySprite.updatePatrol(BaseScreen.deltaTime, secondSpawn);

			// Levels below 2 draw the sprite at 1.5 scale and raise it to y = 4.5.
			if (secondarySprite.level < 2) {
				secondarySprite.scale(1.5F, 1.5F, 1.5F);
				secondarySprite.setPosition(
						secondarySprite.getX(),
						4.5F,
						secondarySprite.getZ());
			}
		}

		// Which target is closer
		if (distToSecondary > distToTarget) {
			// Primary sprite is closer

			if (isPredictedHit(targetX, targetZ) && controlMode == 1 && distToTarget < 800.0F) {
				pointer.setPosition(targetX, 5.0F, targetZ);
				// Copies the player's rotation elements, scaled by 5, so the pointer turns with
				// the player and keeps its 5x size.
				pointer.setMatrixElement(0,  transform[0]  * 5.0F);
				pointer.setMatrixElement(2,  transform[2]  * 5.0F);
				pointer.setMatrixElement(8,  transform[8]  * 5.0F);
				pointer.setMatrixElement(10, transform[10] * 5.0F);
				primaryHit = true;
				targetEnergy = primarySprite.energy;
				targetMarked = true;
			} else {
				pointer.setPosition(0.0F, -10.0F, 0.0F);
				primaryHit = false;
				targetMarked = false;
			}
		}
		// Secondary sprite is closer
		else if (distToSecondary < 800.0F) {
			// targetX/targetZ switch to the secondary sprite, so the blood splash below appears on
			// it.
			targetX = secondarySprite.getX();
			targetZ = secondarySprite.getZ();

			if (isPredictedHit(secondarySprite.getX(), secondarySprite.getZ()) && secondSpawn == 1) {
				pointer.setPosition(secondarySprite.getX(), 5.0F, secondarySprite.getZ());
				pointer.setMatrixElement(0,  transform[0]  * 5.0F);
				pointer.setMatrixElement(2,  transform[2]  * 5.0F);
				pointer.setMatrixElement(8,  transform[8]  * 5.0F);
				pointer.setMatrixElement(10, transform[10] * 5.0F);
				secondaryHit = true;
				targetEnergy = secondarySprite.energy;
				targetMarked = true;
			} else {
				pointer.setPosition(0.0F, -10.0F, 0.0F);
				secondaryHit = false;
				targetMarked = false;
			}
		}

		// Blood splash animation
		if (splashing) {
			// At 4 frames per update, the splash lasts 50 updates before it hides again.
			bloodModel.frame += 4;
			if (bloodModel.frame >= 200) {
				splashing = false;
				bloodModel.frame = 0;
			}
			bloodModel.setPosition(targetX, 4.0F, targetZ);
			bloodModel.node.animate(bloodModel.frame);
		} else {
			bloodModel.setPosition(0.0F, -14.0F, 0.0F);
		}

		// Eases the camera distance toward reachIndex. For example, with cameraDistance 2,
		// reachIndex 9 and deltaTime 50, it becomes 2 + 7 × 0.25 = 3.75.
		cameraDistance += (reachIndex - cameraDistance) * BaseScreen.deltaTime * 0.005F;
		BaseScreen.camera.followSmooth(
				transform[3], transform[7] + reach, transform[11],
				transform[2], transform[10],
				cameraDistance);

		if (reach < 8.0F) {
			BaseScreen.camera.lookAt(transform[3], transform[7], transform[11]);
		}
	}

	/**
	 * Projects a point as far from the player as the candidate but along -(transform[2],
	 * transform[10]), then accepts if that point lies within √2 of the candidate. For example,
	 * with the player at (0,0), heading (0,-1) and the target at (0,10), the point is (0,10) and
	 * the error is 0. The projected point is kept in predictedX/predictedZ.
	 */
	private boolean isPredictedHit(float cx, float cz) {
		float dist = (transform[3] - cx) * (transform[3] - cx)
				+ (transform[11] - cz) * (transform[11] - cz);

		predictedX = transform[3] - transform[2] * (float) Math.sqrt(dist);
		predictedZ = transform[11] - transform[10] * (float) Math.sqrt(dist);

		float err = (predictedX - cx) * (predictedX - cx)
				+ (predictedZ - cz) * (predictedZ - cz);

		return err < 2.0F;
	}

	// Moves the player back to the last stored position
	private void revertPosition() {
		playerModel.setPosition(posX, posY, posZ);
	}

	/**
	 * Picks the quadrant's grid and offsets, then checks bounds and tile codes. Codes 1 and 12
	 * block; other codes only trigger side effects and return false. When wz is exactly 0, the
	 * previous grid and offsets stay in use.
	 */
	private boolean isBlocked(float wx, float wz) {
		// Determine which map quadrant the player is in
		if (wz > 0.0F) {
			if (wx > 0.0F) {
				offsetX = 0;
				offsetZ = 0;
				currentMap = mapOne;

				// Stage barriers: each quadrant edge stays closed until enough keys have raised
				// stage.
				if (transform[11] < 2.0F && stage == 0) {
					return true;
				}
			} else {
				offsetX = 100;
				offsetZ = 0;
				currentMap = mapFour;
			}
		} else if (wz < 0.0F) {
			if (wx > 0.0F) {
				offsetX = 0;
				offsetZ = 100;
				currentMap = mapTwo;

				if (transform[3] < 2.0F && stage == 1) {
					return true;
				}
			} else {
				offsetX = 100;
				offsetZ = 100;
				currentMap = mapThree;

				if (transform[11] > -2.0F && stage == 2) {
					return true;
				}
			}
		}

		// The offsets shift negative coordinates to positive before dividing into 4-unit cells.
		// For example, wx = -50 and wz = 30 select mapFour, with gridX = (−50 + 100) × 0.25 = 12
		// and gridY = 7.
		gridX = (int) ((wx + offsetX) * 0.25F);
		gridY = (int) ((wz + offsetZ) * 0.25F);

		// The ±98 bounds check runs before any map lookup, so out-of-range grid indices are never
		// read.
		if (wx < -98.0F || wx > 98.0F || wz < -98.0F || wz > 98.0F) {
			return true;
		}

		// Wall collision
		if (currentMap[gridY][gridX] == 1) {
			return true;
		}

		// Tile 2: respawn the primary sprite from slot 0
		if (currentMap[gridY][gridX] == 2) {
			// Repeats on every call while the player stands on the tile, so the sprite is reset to
			// slot 0's stored energy each time.
			if (slotHealth[0] != 0) {
				primarySprite.energy = slotHealth[0];
				primarySprite.setPosition(15.0F, 3.0F, 75.0F);
				lastSlot = 0;
				controlMode = 1;
				primarySprite.expired = false;
			}
		}

		// Blocked tile
		if (currentMap[gridY][gridX] == 12) {
			return true;
		}

		// Tile 5: swing the gate and move the primary sprite to slot 1
		if (currentMap[gridY][gridX] == 5) {
			// 15 calls (animStep 1 to 15) rotate the gate by 5.95 each, 89.25 in total. The 16th
			// call stops the swing and enables the sprite again.
			if (swinging && primarySprite.level == 5) {
				super.enabled = false;
				animStep++;
				if (animStep < 16) {
					ResourceManager.getChildMesh(15, 0, 0).postRotate(-5.95F, 1.0F, 0.0F, 0.0F);
				} else {
					swinging = false;
					super.enabled = true;
				}
			}
			if (primarySprite.level == 5) {
				primarySprite.energy = slotHealth[1];
				lastSlot = 1;
				primarySprite.setPosition(61.0F, 3.0F, -84.0F);
				controlMode = 1;
				primarySprite.expired = false;
			}
		}

		// Tile 8: swing the gate and move the primary sprite to slot 2
		if (currentMap[gridY][gridX] == 8) {
			if (swinging && primarySprite.level == 4) {
				super.enabled = false;
				animStep++;
				if (animStep < 16) {
					ResourceManager.getChildMesh(15, 2, 4).postRotate(5.95F, 0.0F, 0.0F, 1.0F);
				} else {
					swinging = false;
					super.enabled = true;
				}
			}
			if (primarySprite.level == 4) {
				primarySprite.energy = slotHealth[2];
				primarySprite.setPosition(-11.0F, 3.0F, -43.0F);
				lastSlot = 2;
				controlMode = 1;
				primarySprite.expired = false;
			}
		}

		// Tile 7: open the exit and finish the level
		if (currentMap[gridY][gridX] == 7 && primarySprite.level < 0) {
			// Runs only after the symbol pickup set the level to -1. It lowers the exit over 14
			// calls by 0.75 each (10.5 units in total), then saves and switches back to the menu
			// state.
			if (swinging && primarySprite.level < 0) {
				super.enabled = false;
				animStep++;
				if (animStep < 15) {
					ResourceManager.getChildMesh(15, 3, 1).translate(0.0F, -0.75F, 0.0F);
				} else {
					swinging = false;
					super.enabled = true;
					MenuScreen.menuState = 2;
					PlayScreen.levelIndex = 0;
					PlayScreen.health = 100;
					ResourceManager.saveStore.save();
					MainCanvas.stateId = 2;
					MainCanvas.switchState();
				}
			}
		}

		// Tile 9: swing the gate and move the primary sprite to slot 3
		if (currentMap[gridY][gridX] == 9) {
			if (swinging && primarySprite.level == 3) {
				super.enabled = false;
				animStep++;
				if (animStep < 16) {
					ResourceManager.getChildMesh(15, 3, 2).postRotate(5.95F, 1.0F, 0.0F, 0.0F);
				} else {
					swinging = false;
					super.enabled = true;
				}
			}
			if (primarySprite.level == 3) {
				primarySprite.energy = slotHealth[3];
				primarySprite.setPosition(-40.0F, 3.0F, 64.0F);
				lastSlot = 3;
				controlMode = 1;
				primarySprite.expired = false;
			}
		}

		// Tile 10: swing the gate and move the primary sprite to slot 4
		if (currentMap[gridY][gridX] == 10) {
			if (swinging && primarySprite.level == 2) {
				super.enabled = false;
				animStep++;
				if (animStep < 16) {
					ResourceManager.getChildMesh(15, 0, 1).postRotate(-5.95F, 1.0F, 0.0F, 0.0F);
				} else {
					swinging = false;
					super.enabled = true;
				}
			}
			// Also requires the previous spawn to have been slot 3.
			if (primarySprite.level == 2 && lastSlot == 3) {
				primarySprite.energy = slotHealth[4];
				primarySprite.setPosition(91.0F, 3.0F, 92.0F);
				lastSlot = 4;
				controlMode = 1;
				primarySprite.expired = false;
			}
		}

		// Health pack
		if (currentMap[gridY][gridX] == 13) {
			diamondModel.setVisible(false);
			// Adds 30 health, capped at 100 (85 becomes 100). The tile is then cleared, so it
			// works only once until reset.
			if (PlayScreen.health + 30 > 100) {
				PlayScreen.health = 100;
			} else {
				PlayScreen.health += 30;
			}
			currentMap[gridY][gridX] = 0;
		}

		return false;
	}

	/**
	 * Movement keys are exclusive, with priority for bit 1, then 2, 64 and 128. Turning (bits 4
	 * and 8) can combine with them. Each move stores the old position first so update can undo it,
	 * and keeps the animation frame inside that move's frame window.
	 */
	public final void handleInput(int deltaTime, int keyState) {

		if ((keyState & 1) != 0) {
			posX = transform[3];
			posY = transform[7];
			posZ = transform[11];
			playerModel.moveBackward(deltaTime / 80.0F);
			playerModel.frame = (int) (playerModel.frame + deltaTime * 0.85F);
			if (playerModel.frame > 15204 || playerModel.frame < 14504) {
				playerModel.frame = 14504;
			}
			updateCameraReach();
		}
		else if ((keyState & 2) != 0) {
			posX = transform[3];
			posY = transform[7];
			posZ = transform[11];
			playerModel.moveForward(deltaTime / 250.0F);
			playerModel.frame += deltaTime;
			if (playerModel.frame > 3000 || playerModel.frame < 2000) {
				playerModel.frame = 2001;
			}
			updateCameraReach();
		}
		else if ((keyState & 64) != 0) {
			posX = transform[3];
			posY = transform[7];
			posZ = transform[11];
			playerModel.moveLeft(deltaTime / 300.0F);
			playerModel.frame += deltaTime;
			if (playerModel.frame > 2000 || playerModel.frame < 1000) {
				playerModel.frame = 1000;
			}
			updateCameraReach();
		}
		else if ((keyState & 128) != 0) {
			posX = transform[3];
			posY = transform[7];
			posZ = transform[11];
			playerModel.moveRight(deltaTime / 300.0F);
			playerModel.frame += deltaTime;
			if (playerModel.frame > 1000 || playerModel.frame < 0) {
				playerModel.frame = 0;
			}
			updateCameraReach();
		}

		if ((keyState & 4) != 0) {
			playerModel.turnLeft(deltaTime / 25.0F);
			updateCameraReach();
		} else if ((keyState & 8) != 0) {
			playerModel.turnRight(deltaTime / 25.0F);
			updateCameraReach();
		}

		// While the attack is held, animGroup plays frames 3001 to 4001 for about 1000 ms of
		// accumulated deltaTime.
		if (pressing) {
			if (frame < 3001 || frame > 4001) {
				frame = 3001;
			}
			frame += deltaTime;
			holdTimer += deltaTime;
			if (holdTimer > 1000) {
				holdTimer = 0;
				pressing = false;
			}
		}

		// Idle frames 8501 to 10501 play only when no key is down and both inherited flags are
		// false.
		if (keyState == 0 && !visible && !dirty) {
			playerModel.frame += deltaTime;
			if (playerModel.frame > 10501 || playerModel.frame < 8501) {
				playerModel.frame = 8501;
			}
			updateCameraReach();
		}

		playerModel.node.animate(playerModel.frame);
		animGroup.animate(frame);
	}

	public final void keyPressed(int keyCode) {
		// Only -7 (restart after game over) and -5/KEY_NUM5 (attack) do anything.
		switch (keyCode) {

			// Restart once the death animation has finished
			case -7:
				if (PlayScreen.gameOver) {
					reset();
					PlayScreen.gameOver = false;
					PlayScreen.health = 100;
					super.enabled = true;
				}
				break;

			case -6:
				break;

			case -5:
			case Canvas.KEY_NUM5:
				pressing = true;
				// Each hit takes 10 energy from the sprite, the shown value and the spawn point's
				// slot, so 100 energy takes 10 hits. At 0 the level drops, the path advances by 4,
				// control stops and frame 4400 starts.
				if (primaryHit && primarySprite.energy != 0 && PlayScreen.health > 0) {
					splashing = true;
					primarySprite.energy -= 10;
					targetEnergy -= 10;
					slotHealth[lastSlot] -= 10;
					if (primarySprite.energy == 0 && primarySprite.level > 0) {
						primarySprite.level--;
						primarySprite.pathIndex += 4;
						controlMode = 0;
						primarySprite.frame = 4400;
					}
					// When the primary sprite stands at level 1, the secondary sprite is respawned
					// at slot 12.
					if (primarySprite.level == 1) {
						secondarySprite.energy = slotHealth[12];
						secondarySprite.frame = 0;
						secondarySprite.setPosition(36.0F, 3.0F, 40.0F);
						secondSlot = 12;
						secondSpawn = 1;
						secondarySprite.expired = false;
					}
				}

				else if (secondaryHit && secondarySprite.energy != 0 && PlayScreen.health > 0) {
					splashing = true;
					// At level 1 a hit removes only 5, so 100 energy takes 20 hits. At level 0 the
					// splash still shows but no energy is lost.
					if (secondarySprite.level > 1) {
						secondarySprite.energy -= 10;
						targetEnergy -= 10;
						slotHealth[secondSlot] -= 10;
					} else if (secondarySprite.level == 1) {
						secondarySprite.energy -= 5;
						targetEnergy -= 5;
						slotHealth[secondSlot] -= 5;
					}
					if (secondarySprite.energy == 0 && secondarySprite.level > 0) {
						secondarySprite.level--;
						secondSpawn = 0;
					}
				}
				break;

			case Canvas.KEY_NUM1:
				break;
		}
	}

	// Pulls the camera in when a wall lies within reach in front of the player
	private void updateCameraReach() {
		float worldX = 0.0F;
		float worldZ = 0.0F;

		int i;
		for (i = 3; i < 10; i++) {
			worldX = transform[3]  + transform[2]  * i;
			worldZ = transform[11] + transform[10] * i;
			int col = (int) ((worldX + offsetX) * 0.25F);
			int row = (int) ((worldZ + offsetZ) * 0.25F);
			if (col > 0 && col < 25 && row > 0 && row < 25 && currentMap[row][col] == 1) {
				reachIndex = i - 1;
				reach = 7.5F;
				break;
			}
			reach = 7.0F;
		}

		// i reaches 10 only if no wall was found, which gives the farthest camera distance.
		if (i == 10) {
			reachIndex = 9;
		}
	}

	public final void render() {
		primarySprite.render();
		secondarySprite.render();
		pointer.render();
		keyModel.render();
		symbolModel.render();
		diamondModel.render();
		bloodModel.render();
		waterModel.render();
		treesModel.render();
	}

	/**
	 * Restores the level to its starting state. The gates get a zero-angle orientation, every slot
	 * is refilled to 100, and the opened map cells and the health pack tile are put back.
	 */
	public final void reset() {
		System.out.println("entered\t\t");
		controlMode  = 1;
		secondSpawn  = 1;
		swinging     = false;
		animStep     = 0;
		playerModel.resetMatrix();
		playerModel.setPosition(52.0F, 3.0F, 82.0F);
		playerModel.copyMatrixTo(BaseScreen.camera);
		playerModel.frame  = 0;
		targetEnergy = 100;
		primarySprite.level = 6;
		stage        = 0;
		primarySprite.pathIndex = 0;
		primarySprite.setPosition(15.0F, 3.0F, 75.0F);
		secondarySprite.level = 8;
		secondarySprite.energy = 100;
		secondarySprite.setPosition(28.0F, 3.0F, 20.0F);
		PlayScreen.health = 100;
		diamondModel.setPosition(-90.0F, 3.0F, -79.0F);
		diamondModel.setVisible(true);
		secondarySprite.frame   = 0;
		secondarySprite.expired = false;
		ResourceManager.getChildMesh(15, 0, 0).setOrientation(0.0F, 0.0F, 1.0F, 0.0F);
		ResourceManager.getChildMesh(15, 2, 4).setOrientation(0.0F, 0.0F, 1.0F, 0.0F);
		ResourceManager.getChildMesh(15, 3, 2).setOrientation(0.0F, 0.0F, 1.0F, 0.0F);
		ResourceManager.getChildMesh(15, 0, 4).setOrientation(0.0F, 0.0F, 1.0F, 0.0F);
		ResourceManager.getChildMesh(15, 0, 1).setOrientation(0.0F, 0.0F, 1.0F, 0.0F);
		secondSlot = 6;
		lastSlot   = 0;

		for (int i = 0; i < 14; i++) {
			slotHealth[i] = 100;
		}

		// Reset map pickup tiles
		mapOne[17][14]   = 1;
		mapOne[17][15]   = 1;
		mapOne[17][16]   = 1;
		mapTwo[24][15]   = 1;
		// Puts back the wall cells that the key pickups in update set to 0.
		mapTwo[24][16]   = 1;
		mapTwo[24][17]   = 1;
		mapThree[3][24]  = 1;
		mapThree[4][24]  = 1;
		mapThree[5][24]  = 1;
		// Puts back the health pack tile (code 13) that isBlocked cleared.
		mapThree[5][2]   = 13;
		mapFour[0][4]    = 1;
		mapFour[0][5]    = 1;
		mapFour[0][6]    = 1;
	}
}
